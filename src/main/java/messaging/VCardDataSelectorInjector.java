package messaging;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

/** Fragment-level entry point of the vCard data selector dialog; the component lists it among its injectors. */
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface VCardDataSelectorInjector {
}
