/*
 * Listens for a verification SMS delivered through the Play services SMS Retriever and hands the
 * code inside it to an OtpListener. startSmsRetriever2 starts retrieval and registers the
 * broadcast receiver only once that start succeeds. The receiver then reads the status from the
 * intent extras and either extracts the code, reports a timeout, or logs an error. Callers pair it
 * with unregister, which tolerates a receiver that was never registered.
 */
package velnedex.corp.velderio.client

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.google.android.gms.common.api.Status
import com.google.android.gms.auth.api.phone.SmsRetriever
import androidx.core.content.ContextCompat
import org.slf4j.LoggerFactory

class SmsRetrieverHelper(private val activity: Activity, private val listener: OtpListener) {
    
    private val logger = LoggerFactory.getLogger(SmsRetrieverHelper::class.java.simpleName)
    
    private val smsReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Any broadcast action other than SMS_RETRIEVED is ignored.
            if ("com.google.android.gms.auth.api.phone.SMS_RETRIEVED" == intent?.action) {
                val extras = intent.extras
                // A missing status, or an extra that is not a Status, gives a null code, which
                // falls into the else branch.
                val status: Status? = extras?.get("com.google.android.gms.auth.api.phone.EXTRA_STATUS") as? Status
                val statusCode = status?.statusCode

                when (statusCode) {
                    // success
                    0 -> {
                        // Obtain the full SMS message using the key EXTRA_SMS_MESSAGE
                        val fullMessage = extras?.get("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE") as String
                        logger.debug("SMS received")
                        extractOtp(fullMessage)
                    }
                    // timeout
                    15 -> {
                        logger.error("SMS retrieval timed out.")
                        listener.onTimeout()
                    }
                    else -> logger.error("SMS retrieval error")
                }
            }
        }
    }

    /**
     * Extracts the code that follows '#' in the message and passes it to the listener.
     */
    private fun extractOtp(smsMessage: String) {
        // Takes the first run of letters or digits after a '#' and stops at any other character;
        // for example, "Your code #AB12 expires" yields AB12, and a message with no such run after
        // a '#' yields nothing.
        val regex = Regex("#([\\p{L}\\p{N}]+)")
        val matchResult = regex.find(smsMessage)
        val otpCode = matchResult?.groupValues?.get(1)

        // When no code is found the listener gets neither onOtpReceived nor onTimeout.
        if (otpCode?.isNotEmpty() == true) {
            listener.onOtpReceived(otpCode)
            logger.info("OTP extracted and delivered")
        } else {
            logger.warn("Could not find an OTP code in the message.")
        }
    }

    // --- Public Methods ---

    /**
     * Starts the SMS Retriever and registers the receiver once it has started.
     */
    fun startSmsRetriever2() {
        val client = SmsRetriever.getClient(activity)
        val task = client.startSmsRetriever()

        task.addOnSuccessListener {
            logger.debug("SMS Retriever started successfully. Registering receiver.")
            val filter = IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED")
            // The receiver is exported but only accepts senders holding
            // SmsRetriever.SEND_PERMISSION, and with a null handler it runs on the main thread.
            ContextCompat.registerReceiver(activity, smsReceiver, filter, SmsRetriever.SEND_PERMISSION, null, ContextCompat.RECEIVER_EXPORTED)
        }
        // On failure no receiver is registered, so a later unregister call ends in the handled
        // IllegalArgumentException.
        task.addOnFailureListener { e ->
            logger.error("Failed to start SMS Retriever: ${e.message}")
        }
    }

    /**
     * Unregisters the SMS BroadcastReceiver.
     */
    fun unregister() {
        try {
            // Throws IllegalArgumentException when the receiver is not registered; the catch makes
            // repeated or early calls harmless.
            activity.unregisterReceiver(smsReceiver)
            logger.debug("SMS Receiver unregistered.")
        } catch (e: IllegalArgumentException) {
            logger.warn("Receiver was not registered or already unregistered.")
        }
    }

    /**
     * Receives the extracted OTP code or the retrieval timeout.
     */
    interface OtpListener {
        fun onOtpReceived(otpCode: String)
        fun onTimeout()
    }

}
