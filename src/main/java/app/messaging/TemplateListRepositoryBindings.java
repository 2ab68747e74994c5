package app.messaging;

import dagger.Module;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewModelComponent;

/** Module of the template list repository of the messaging template screens; the component builds its use case directly. */
@Module
@InstallIn(ViewModelComponent.class)
public final class TemplateListRepositoryBindings {
}
