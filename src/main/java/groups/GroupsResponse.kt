package groups

import app.conversation.Conversation

/** A list of group conversations (groupList.groups), each with its participants. */
class GroupsResponse(@JvmField var groupList: GroupList? = null) {
    class GroupList(@JvmField var groups: List<Conversation>? = null)
}
