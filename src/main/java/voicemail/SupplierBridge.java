package voicemail;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.call.voice_mail.list.VoiceMailListViewModel;

import util.AppPreferences;

import kotlin.jvm.functions.Function0;

public final class SupplierBridge implements Function0 {
  public final VoiceMailListViewModel viewModel;

  public SupplierBridge(VoiceMailListViewModel viewModel) {
    this.viewModel = viewModel;
  }

  @Override
  public final Object invoke() {
    // viewModel.appContext is read at each invoke, not when the bridge is built.
    return AppPreferences.from(viewModel.getAppContext());
  }
}
