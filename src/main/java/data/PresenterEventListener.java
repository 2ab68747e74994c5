package data;

import androidx.annotation.NonNull;

import app.brilemex.UiEventListener;

/** Hands the events that DataService reports itself to the presenter, as if they came over the bus. */
public class PresenterEventListener implements UiEventListener {
    @NonNull
    public final UiEventListener presenter;

    public PresenterEventListener(@NonNull UiEventListener presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onUiEvent(String eventType, Object data) {
        presenter.onUiEvent(eventType, data);
    }
}
