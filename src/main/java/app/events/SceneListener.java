/*
 * Declares eleven callbacks, each receiving one request or config object. The types are an
 * AuthenticatedRequest or a provisioning, service, voice, general or domain config, and most of
 * them are shared by a pair of callbacks.
 */
package app.events;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.config.DomainConfig;
import app.config.GeneralConfig;
import app.config.ProvisioningConfig;
import app.config.ServiceConfig;
import app.config.VoiceConfig;
import app.model.AuthenticatedRequest;

public interface SceneListener {
    /**
     * Only this callback marks its request nullable, whereas onSceneEnd receives the same type
     * marked non-null.
     */
    void onSceneStart(@Nullable AuthenticatedRequest request);

    void onLayerAdded(ProvisioningConfig request);

    void onFrameBegin(ServiceConfig request);

    void onFrameEnd(@NonNull VoiceConfig request);

    void onFrameUpdate(ServiceConfig request);

    void onLayerRemoved(ProvisioningConfig request);

    void onViewportChange(@NonNull VoiceConfig request);

    void onCameraMove(@NonNull GeneralConfig request);

    void onSceneEnd(@NonNull AuthenticatedRequest request);

    void onAnchorAdded(@NonNull DomainConfig request);

    void onAnchorRemoved(@NonNull DomainConfig request);
}
