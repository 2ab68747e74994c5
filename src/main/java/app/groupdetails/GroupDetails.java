/*
 * Holds the id and name that a group update sets. The private constructor means instances come
 * only from Builder, whose setters return the builder so calls can chain before build.
 */
package app.groupdetails;

/**
 * The details of a contacts group that an update sets: its id and name.
 */
public final class GroupDetails {

    public final long groupId;
    public final String name;

    private GroupDetails(long groupId, String name) {
        this.groupId = groupId;
        this.name = name;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private long groupId;
        private String name;

        public Builder setGroupId(long groupId) {
            this.groupId = groupId;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        /**
         * Fields never set pass through as 0 and null.
         */
        public GroupDetails build() {
            return new GroupDetails(groupId, name);
        }
    }
}
