package mappers;

import java.util.function.Function;

import app.chat.model.ContactBean;

/** Maps a contact to its member id (the group profile's member list). */
public final class ContactIdMapper implements Function<ContactBean, Long> {
    public ContactIdMapper(int i) {
    }

    @Override
    public Long apply(ContactBean contact) {
        return contact.getMemberId();
    }
}
