package app.admins.di;

import android.content.Context;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.conversation_admins.OrgUnitItem;

import app.contacts.ConversationGateway;

import app.features.FeatureToggles;

import app.log.Logger2;

import app.tasks.ConversationTasks;

import d40.m0_2;

import u10.e_2;
import u10.h_2;
import u10.t_2;
import u10.w_2;
import u10.x_2;

/**
 * Builds an OrgUnitItem from seven providers. Every get() asks each provider again, so instance
 * reuse depends only on those providers.
 */
@e_2
@w_2({"dagger.hilt.android.qualifiers.ApplicationContext", "com.dravenex.secureline.shim.android.system.DispatcherDefault", "com.dravenex.secureline.shim.android.system.DispatcherIO"})
@x_2
public final class EditAdminsFactory implements h_2<OrgUnitItem> {
  public final t_2<Context> contextProvider;

  public final t_2<ConversationTasks> serviceProvider;

  public final t_2<ConversationGateway> dispatcherProvider;

  public final t_2<FeatureToggles> featureTogglesProvider;

  public final t_2<Logger2> loggerProvider;

  public final t_2<m0_2> dispatcherDefaultProvider;

  public final t_2<m0_2> dispatcherIOProvider;

  // Providers are stored, not resolved, so nothing is fetched until get() runs.
  public EditAdminsFactory(t_2<Context> contextProvider,
      t_2<ConversationTasks> serviceProvider, t_2<ConversationGateway> dispatcherProvider,
      t_2<FeatureToggles> featureTogglesProvider, t_2<Logger2> loggerProvider,
      t_2<m0_2> dispatcherDefaultProvider, t_2<m0_2> dispatcherIOProvider) {
    this.contextProvider = contextProvider;
    this.serviceProvider = serviceProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.featureTogglesProvider = featureTogglesProvider;
    this.loggerProvider = loggerProvider;
    this.dispatcherDefaultProvider = dispatcherDefaultProvider;
    this.dispatcherIOProvider = dispatcherIOProvider;
  }

  @Override
  public OrgUnitItem get() {
    // Argument order must match provideAdmins. Both m0_2 providers share one type, so swapping
    // them would still compile.
    return provideAdmins(contextProvider.get(), serviceProvider.get(), dispatcherProvider.get(), featureTogglesProvider.get(), loggerProvider.get(), dispatcherDefaultProvider.get(), dispatcherIOProvider.get());
  }

  public static EditAdminsFactory create(t_2<Context> contextProvider,
      t_2<ConversationTasks> serviceProvider, t_2<ConversationGateway> dispatcherProvider,
      t_2<FeatureToggles> featureTogglesProvider, t_2<Logger2> loggerProvider,
      t_2<m0_2> dispatcherDefaultProvider, t_2<m0_2> dispatcherIOProvider) {
    return new EditAdminsFactory(contextProvider, serviceProvider, dispatcherProvider, featureTogglesProvider, loggerProvider, dispatcherDefaultProvider, dispatcherIOProvider);
  }

  public static OrgUnitItem provideAdmins(Context context, ConversationTasks service,
      ConversationGateway dispatcher, FeatureToggles featureToggles, Logger2 logger, m0_2 dispatcherDefault,
      m0_2 dispatcherIO) {
    // Makes a new OrgUnitItem on every call, with no caching here.
    return new OrgUnitItem(context, service, dispatcher, featureToggles, logger, dispatcherDefault, dispatcherIO);
  }
}
