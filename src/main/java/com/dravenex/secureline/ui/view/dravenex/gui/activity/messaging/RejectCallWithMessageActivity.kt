/*
 * Lets the user decline an incoming voice call by sending a text message instead. Setup reads the
 * call id from the intent, stops ringing when at most one call exists, and shows a quick-response
 * list. The chosen text reaches sendRejectMessage, which works out a conversation id from the
 * caller's identity. When no conversation exists yet, it first creates a contact and then a
 * one-to-one conversation through async callbacks, and finally stores and sends the message.
 * pendingMessage carries the text across those callbacks, and both success and failure end with a
 * toast and finish().
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging

import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.Toast

import app.sync.BulkDeleteResult

import com.dravenex.sl2.R

import app.conversation.Conversation

import app.gateway.ComponentRegistry

import app.request.AddContactsRequest2
import app.request.CreateConversationRequest
import app.request.SendMessageRequest

import app.call2.VoiceManager

import app.chat.model.Message2
import app.chat.model.MessageType

import app.voip.VoiceCall

import app.contacts.ConversationGateway
import app.contacts.ContactStore
import app.contacts.MessageRepository

import app.tasks.ConversationTasks
import app.tasks.ContactsService
import app.tasks.MessageManager

import app.phone.stripSeparators
import app.phone.validatePhoneNumberForMember

import app.log.Logger3

import app.brilemex.EventBus

import response.StandardContactsResponse

import conversation.ConversationType

import app.call.CallEventHandler.UserData

import itemlist.ItemListDialog

import mime.DialogUtils

import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity

import kotlin.jvm.JvmStatic

class RejectCallWithMessageActivity : BaseActivity(), ItemListDialog.Listener {
   /**
    * Stays at -1 until loadCallFromIntent reads the intent; every later lookup of the call depends
    * on it.
    */
   private var callId = -1
   /**
    * Taken from the call's groupId; it is the owner of every request here and the sender of the
    * message.
    */
   private var accountId: Long = -1L
   /**
    * Set before any async conversation or contact creation, so sendMessageToConversation can still
    * read the text after the callbacks return.
    */
   private var pendingMessage: String? = null
   private var progressDialog: ProgressDialog? = null

   public override fun onCreate(savedInstance: Bundle?) {
      this.useDefaultSetup = false
      // requestWindowFeature must run before any content is added, so it comes ahead of
      // super.onCreate.
      this.requestWindowFeature(Window.FEATURE_NO_TITLE)
      super.onCreate(savedInstance)

      val win = this.getWindow()
      // Only the dialog draws over whatever is behind it.
      win.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
      // These flags let the dialog show over the lock screen and wake the display while the call
      // is ringing.
      win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)

      this.loadCallFromIntent()
   }

   public override fun onDestroy() {
      super.onDestroy()
      // The dialog is closed here so it does not outlive the activity's window.
      this.dismissProgressDialog()
   }

   override fun onCancelCall() {
      this.dismissCallNotification()
      this.finish()
   }

   private fun dismissProgressDialog() {
      val dialog = this.progressDialog
      if (dialog != null && dialog.isShowing()) {
         dialog.dismiss()
      }
   }

   private fun findCall(): VoiceCall? {
      return VoiceCall.findById(this.callId)
   }

   private fun showSendingDialog() {
      val dialog = ProgressDialog(this)
      dialog.setCancelable(false)
      dialog.setMessage(this.getString(R.string.sendingMessage))
      dialog.show()
      this.progressDialog = dialog
   }

   /**
    * Conversation lookup order is conference id first, then member id, then phone number. For
    * example, a caller with memberId 42 and no conference id reuses member 42's conversation, or
    * creates a registered one-to-one conversation with them.
    */
   override fun sendRejectMessage(messageBody: String) {
      val call = this.findCall()
      if (call == null) {
         this.onSendFailed(null, true)
         return
      }

      val ud = call.getIdentity() as? UserData
      if (ud == null) {
         this.onSendFailed(null, true)
         return
      }

      this.pendingMessage = messageBody
      val memberId = ud.memberId
      val phoneNumber = ud.phoneNumber
      // The conference id is used only for calls where hasCPrefix() is true. Otherwise it stays -1
      // so the member branch is tried next.
      val convId = if (call.hasCPrefix()) ud.conferenceId else -1L

      this.dismissCallNotification()
      this.showSendingDialog()

      if (convId != -1L) {
         this.sendMessageToConversation(convId)
      } else if (memberId != -1L) {
         val existingConvId = ConversationGateway.getInstance().findConversationIdFor(this.accountId, memberId)
         if (existingConvId == null) {
            this.createOneToOneConversation(memberId, true)
         } else {
            this.sendMessageToConversation(existingConvId)
         }
      } else if (phoneNumber != null && !phoneNumber.isBlank()) {
         // A validated international number is preferred; if validation gives nothing, the raw
         // number with separators stripped is used.
         val validatedContact = phoneNumber.validatePhoneNumberForMember(this.accountId)
         val parsedNumber = validatedContact?.phoneNumberInternational
            ?: phoneNumber.stripSeparators()
         if (parsedNumber != null && !parsedNumber.isBlank()) {
            val contact = ContactStore.getInstance().getSummaryByKey(this.accountId, parsedNumber)
            // An unknown number is added as a standard contact first, and handleContactResult then
            // creates the conversation.
            if (contact == null) {
               this.createConversationForPhone(parsedNumber)
            } else {
               val existing = ConversationGateway.getInstance().findConversationIdByMember(
                  this.accountId, contact.standardId
               )
               if (existing == null) {
                  this.createOneToOneConversation(contact.standardId, false)
               } else {
                  this.sendMessageToConversation(existing)
               }
            }
         } else {
            this.onSendFailed()
         }
      } else {
         this.onSendFailed()
      }
   }

   /**
    * isSecure chooses how participantId is sent: as a registered member id or as a standard
    * contact id. The result comes back through handleConversationResult.
    */
   fun createOneToOneConversation(participantId: Long, isSecure: Boolean) {
      val req = CreateConversationRequest(this.accountId)
      req.conversationType = ConversationType.OneToOne
      if (isSecure) {
         req.setRegisteredMemberId(participantId)
      } else {
         req.setStandardContactId(participantId)
      }

      ConversationTasks.getInstance()
         .createConversationWithCallback(req) { result, conv ->
            handleConversationResult(this, result, conv)
         }
   }

   fun createConversationForPhone(phone: String) {
      val req = AddContactsRequest2(this.accountId)
      req.addPhoneContact(phone)
      req.contactType = 1

      ContactsService.getInstance()
         .addStandardContactAsync(req) { result, conv ->
            handleContactResult(this, result, conv)
         }
   }

   /**
    * The call is looked up again each time, so this does nothing once the call no longer exists.
    */
   fun dismissCallNotification() {
      val call = this.findCall()
      if (call != null) {
         val provider = ComponentRegistry.getInstance().getConfigProvider()
         provider.observeCallUpdate(call, null)
      }
   }

   /**
    * Returns -1 when the extra is missing. The key matches the one written by putCallId.
    */
   fun Intent.getCallIdExtra(): Int {
      return this.getIntExtra("CALL_ID", -1)
   }

   fun onMessageSent() {
      Toast.makeText(
         this,
         this.getString(R.string.rejectMessageWasSent),
         Toast.LENGTH_LONG
      ).show()
      this.finish()
   }

   /**
    * declineCall also clears the call notification. A null or blank errorMessage falls back to the
    * generic failure text.
    */
   fun onSendFailed(errorMessage: String? = null, declineCall: Boolean = false) {
      if (declineCall) {
         this.dismissCallNotification()
      }

      val text = if (errorMessage != null && !errorMessage.isBlank()) {
         this.getString(R.string.couldntSendRejectMessageWithErrMsg, errorMessage)
      } else {
         this.getString(R.string.couldntSendRejectMessage)
      }

      Toast.makeText(this, text, Toast.LENGTH_LONG).show()
      this.finish()
   }

   fun loadCallFromIntent() {
      this.callId = this.getIntent().getCallIdExtra()
      val call = VoiceCall.findById(this.callId)
      if (call == null) {
         this.onSendFailed(null, true)
         return
      }

      val currentCall = VoiceCall.findById(this.callId)
      val ud = currentCall?.getIdentity() as? UserData
      // A call whose identity has memberId -3 is turned away the same way as a missing call.
      if (ud != null && ud.memberId == -3L) {
         this.onSendFailed(null, true)
         return
      }

      this.accountId = call.groupId
      // Ringing stops only when this is the sole call in the list, so other calls are left alone.
      if (VoiceCall.callList.size <= 1) {
         val audioMgr = VoiceManager.getAudioManager()
         if (audioMgr != null) {
            audioMgr.stopRinging()
         }
      }

      this.showQuickResponseDialog()
   }

   fun sendMessageToConversation(convId: Long) {
      val msgBody = this.pendingMessage
      // A null or blank text is logged and treated as a failure, so no empty message is stored or
      // sent.
      if (msgBody != null && !msgBody.isBlank()) {
         val msg = Message2()
         msg.conversationId = convId
         msg.type = MessageType.IP.ordinal
         msg.body = msgBody
         msg.setUrgent(false)
         msg.senderParticipantId = this.accountId

         // The message is first stored locally. Its id becomes the request's trackingId, and the
         // refresh event lets the message list show it right away.
         val msgId = MessageRepository.getInstance().insertMessage(msg)
         EventBus.getInstance().dispatch(
            "EVENT_MESSAGE_LIST_REFRESHED_FOR_CURR_MEMBER", msgId
         )

         val req = SendMessageRequest(this.accountId)
         req.conversationId = convId
         req.urgent = false
         req.trackingId = msgId.toString()
         req.body = msgBody
         req.createdTime = System.currentTimeMillis()

         val sendResult = MessageManager.getInstance().sendMessage(req)
         // Any result other than SUCCESS counts as failure, even though the message was already
         // inserted locally.
         if (sendResult != BulkDeleteResult.SUCCESS) {
            this.onSendFailed()
            return
         }

         this.onMessageSent()
      } else {
         Logger3.logError(TAG, null, "Error sending message because it is null or empty")
         this.onSendFailed()
      }
   }

   fun showQuickResponseDialog() {
      DialogUtils.show(
         this,
         "QuickResponseDialog",
         ItemListDialog.newInstance(this.accountId, ItemListDialog.Mode.REJECT_WITH_MESSAGE)
      )
   }

   companion object {
      const val TAG = "RejectCallWithMessageActivity"

      @JvmStatic
      fun putCallId(intent: Intent, callId: Int) {
         intent.putExtra("CALL_ID", callId)
      }

      /**
       * Callbacks are ignored once the activity is finishing, so a late result cannot act on a
       * closed screen.
       */
      private fun handleConversationResult(
         activity: RejectCallWithMessageActivity,
         result: BulkDeleteResult,
         conv: Conversation?
      ) {
         if (!activity.isFinishing()) {
            if (result == BulkDeleteResult.SUCCESS && conv != null && conv.isSuccess()) {
               activity.sendMessageToConversation(conv.getId())
            } else {
               activity.onSendFailed(conv?.getErrorMessage(), false)
            }
         }
      }

      private fun handleContactResult(
         activity: RejectCallWithMessageActivity,
         result: BulkDeleteResult,
         response: StandardContactsResponse?
      ) {
         if (!activity.isFinishing()) {
            if (result == BulkDeleteResult.SUCCESS && response != null && response.isSuccess()) {
               val contacts = response.getStandardContacts()
               // If no new contact comes back, the first duplicate is used instead, for example
               // when the number already belongs to a contact.
               var contact = contacts?.firstOrNull()
               if (contact == null) {
                  contact = response.getDuplicateContacts().firstOrNull()
               }

               val memberId = contact?.getContactId()
               if (memberId == null) {
                  activity.onSendFailed()
               } else {
                  // The contact id is passed with isSecure false, so it is sent as a standard
                  // contact id.
                  activity.createOneToOneConversation(memberId, false)
               }
            } else {
               activity.onSendFailed(response?.getDisplayMessage(), false)
            }
         }
      }
   }
}
