/*
 * Mutable holder for a phone number linked either to a BlockedPhoneNumber provider with a label or
 * to a ConversationBean account. The first constructor sets provider and label and leaves account
 * null. The second sets account and leaves provider and label null until a setter fills them.
 * number is the only field that both constructors require and that is marked non-null.
 */
package app.dialog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.chat.model.BlockedPhoneNumber;
import app.chat.model.ConversationBean;

public class LinkedAccount {
    @Nullable
    public BlockedPhoneNumber provider;
    @Nullable
    public ConversationBean account;
    @Nullable
    public String label;
    @NonNull
    public String number;

    public LinkedAccount(@Nullable BlockedPhoneNumber provider,
                         @NonNull String label,
                         @NonNull String number) {
        this.provider = provider;
        this.label = label;
        this.number = number;
    }

    public LinkedAccount(@NonNull ConversationBean account, @NonNull String number) {
        this.account = account;
        this.number = number;
    }

    @Nullable
    public BlockedPhoneNumber getProvider() {
        return provider;
    }

    @Nullable
    public ConversationBean getAccount() {
        return account;
    }

    @Nullable
    public String getLabel() {
        return label;
    }

    @NonNull
    public String getNumber() {
        return number;
    }

    public void setProvider(@Nullable BlockedPhoneNumber provider) {
        this.provider = provider;
    }

    public void setAccount(@Nullable ConversationBean account) {
        this.account = account;
    }

    public void setLabel(@Nullable String label) {
        this.label = label;
    }

    public void setNumber(@NonNull String number) {
        this.number = number;
    }
}
