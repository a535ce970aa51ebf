/*
 * Maps an error code string from a server response to one of the typed Error classes, carrying the
 * request id along. The code is bucketed by its hashCode in a switch and then confirmed with
 * equals, so a hash match alone never selects a case. Most codes use the supplied message and fall
 * back to a fixed text when it is null; failed and wrong_region always use fixed text. Any
 * unmatched code yields UnknownError.
 */
package com.zalmeza.android.fpjs_pro_internal;

import com.lanmelix.android.ApiKeyRequired;
import com.lanmelix.android.ConfigurationError;
import com.lanmelix.android.CpuTimeError;
import com.lanmelix.android.BootTimeError;
import com.lanmelix.android.ElapsedTimeError;
import com.lanmelix.android.Error;
import com.lanmelix.android.EventError;
import com.lanmelix.android.HeapLimitError;
import com.lanmelix.android.InstallationMethodRestricted;
import com.lanmelix.android.InvalidProxyIntegrationHeaders;
import com.lanmelix.android.ProcessIdError;
import com.lanmelix.android.ProcessIdError2;
import com.lanmelix.android.ProcessUidError;
import com.lanmelix.android.ProxyIntegrationSecretEnvironmentMismatch;
import com.lanmelix.android.RandomIntError;
import com.lanmelix.android.RandomSeedError;
import com.lanmelix.android.ReportError;
import com.lanmelix.android.RequestNotFound;
import com.lanmelix.android.ResponseParseError;
import com.lanmelix.android.RulesetNotFoundError;
import com.lanmelix.android.ServiceUnavailableError;
import com.lanmelix.android.SubscriptionRestrictedError;
import com.lanmelix.android.ThreadIdError;
import com.lanmelix.android.UnknownError;
import com.lanmelix.android.UptimeClockError;
import com.lanmelix.android.UptimeError;
import com.lanmelix.android.RequestReadTimeoutError;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ApiErrorFactory implements ErrorFactory {
   /**
    * Error here is the single-type import, which shadows java.lang.Error. code must be non-null,
    * because calling hashCode on null throws NullPointerException before any mapping happens.
    */
   @NotNull
   @Override
   public final Error toError(@NotNull String code, @Nullable String message, @NotNull String requestId) {
         // Assigned only immediately before each return, so it never carries a value from one case
         // into another.
         Error error;
         // If a case's equals check fails, it breaks out of the switch and reaches the
         // UnknownError fallback instead of trying the other cases.
         switch (code.hashCode()) {
            case -2005971340:
               if (code.equals("subscription_not_found")) {
                  // From here on, the code parameter holds the message text rather than the code;
                  // each case below reuses it the same way.
                  code = message;
                  // Only null triggers the fallback, and an empty message is passed through
                  // unchanged. Example: subscription_not_found with a null message gives
                  // ProcessIdError2 carrying Subscription not found.
                  if (message == null) {
                     code = "Subscription not found";
                  }

                  error = (Error)(new ProcessIdError2(requestId, code));
                  return error;
               }
               break;
            case -1894571843:
               if (code.equals("subscription_restricted")) {
                  code = message;
                  if (message == null) {
                     code = "Subscription is restricted";
                  }

                  error = (Error)(new SubscriptionRestrictedError(requestId, code));
                  return error;
               }
               break;
            case -1281977283:
               // equals is case-sensitive, so Failed or FAILED falls through to UnknownError.
               if (code.equals("failed")) {
                  // The message argument is ignored here. The text is always Request failed, even
                  // when a message is supplied.
                  error = (Error)(new ProcessUidError(requestId, "Request failed"));
                  return error;
               }
               break;
            case -1249918467:
               if (code.equals("ruleset_not_found")) {
                  code = message;
                  if (message == null) {
                     code = "Ruleset not found";
                  }

                  error = (Error)(new RulesetNotFoundError(requestId, code));
                  return error;
               }
               break;
            case -1208194618:
               if (code.equals("wrong_region")) {
                  // Like failed, this case drops the message and always uses the fixed Wrong
                  // region text.
                  error = (Error)(new ResponseParseError(requestId, "Wrong region"));
                  return error;
               }
               break;
            case -1045388307:
               if (code.equals("proxy_integration_secret_environment_mismatch")) {
                  code = message;
                  if (message == null) {
                     code = "Proxy integration secret environment mismatch";
                  }

                  error = (Error)(new ProxyIntegrationSecretEnvironmentMismatch(requestId, code));
                  return error;
               }
               break;
            case -756246783:
               if (code.equals("request_cannot_be_parsed")) {
                  code = message;
                  if (message == null) {
                     code = "Request cannot be parsed";
                  }

                  // Example: request_cannot_be_parsed with message bad body and request id r1
                  // gives UptimeError(r1, bad body).
                  error = (Error)(new UptimeError(requestId, code));
                  return error;
               }
               break;
            case -693070394:
               if (code.equals("service_unavailable")) {
                  code = message;
                  if (message == null) {
                     code = "Service unavailable";
                  }

                  // Example: service_unavailable with a null message gives ServiceUnavailableError
                  // carrying Service unavailable, with the request id unchanged.
                  error = (Error)(new ServiceUnavailableError(requestId, code));
                  return error;
               }
               break;
            case -626954957:
               if (code.equals("secret_api_key_required")) {
                  code = message;
                  if (message == null) {
                     code = "Secret API key in header is missing or empty";
                  }

                  // A non-null message, even a blank one, replaces the longer default about the
                  // missing secret key header.
                  error = (Error)(new CpuTimeError(requestId, code));
                  return error;
               }
               break;
            case -480575358:
               if (code.equals("invalid_proxy_integration_headers")) {
                  code = message;
                  if (message == null) {
                     code = "Invalid proxy integration headers";
                  }

                  error = (Error)(new InvalidProxyIntegrationHeaders(requestId, code));
                  return error;
               }
               break;
            case -116150732:
               if (code.equals("invalid_proxy_integration_secret")) {
                  code = message;
                  if (message == null) {
                     code = "Invalid proxy integration secret";
                  }

                  error = (Error)(new ConfigurationError(requestId, code));
                  return error;
               }
               break;
            case -105777671:
               if (code.equals("too_many_requests")) {
                  code = message;
                  if (message == null) {
                     code = "Too many requests, rate limit exceeded";
                  }

                  // Example: too_many_requests with a null message yields EventError carrying Too
                  // many requests, rate limit exceeded.
                  error = (Error)(new EventError(requestId, code));
                  return error;
               }
               break;
            case 129085288:
               if (code.equals("request_read_timeout")) {
                  code = message;
                  if (message == null) {
                     code = "Server-side timeout";
                  }

                  // Example: request_read_timeout with message slow yields RequestReadTimeoutError
                  // carrying slow rather than Server-side timeout.
                  error = (Error)(new RequestReadTimeoutError(requestId, code));
                  return error;
               }
               break;
            case 318624410:
               if (code.equals("public_api_key_required")) {
                  code = message;
                  if (message == null) {
                     code = "API key required";
                  }

                  // Example: public_api_key_required with a null message yields ApiKeyRequired
                  // carrying API key required.
                  error = (Error)(new ApiKeyRequired(requestId, code));
                  return error;
               }
               break;
            case 575566348:
               if (code.equals("feature_not_enabled")) {
                  code = message;
                  if (message == null) {
                     code = "Feature not enabled for this workspace";
                  }

                  error = (Error)(new ProcessIdError(requestId, code));
                  return error;
               }
               break;
            case 586470324:
               if (code.equals("installation_method_restricted")) {
                  code = message;
                  if (message == null) {
                     code = "The installation method of the agent is not allowed for the customer";
                  }

                  error = (Error)(new InstallationMethodRestricted(requestId, code));
                  return error;
               }
               break;
            case 1451635207:
               if (code.equals("environment_restricted")) {
                  code = message;
                  if (message == null) {
                     code = "Environment restricted";
                  }

                  error = (Error)(new HeapLimitError(requestId, code));
                  return error;
               }
               break;
            case 1486830345:
               if (code.equals("state_not_ready")) {
                  code = message;
                  if (message == null) {
                     code = "Resource is not mutable yet, try again";
                  }

                  // Example: state_not_ready with a null message yields UptimeClockError carrying
                  // the retry hint text.
                  error = (Error)(new UptimeClockError(requestId, code));
                  return error;
               }
               break;
            case 1804723045:
               if (code.equals("missing_module")) {
                  code = message;
                  if (message == null) {
                     code = "Missing module";
                  }

                  error = (Error)(new ThreadIdError(requestId, code));
                  return error;
               }
               break;
            case 1936849029:
               if (code.equals("visitor_not_found")) {
                  code = message;
                  if (message == null) {
                     code = "Visitor not found";
                  }

                  error = (Error)(new ReportError(requestId, code));
                  return error;
               }
               break;
            case 1996451761:
               if (code.equals("event_not_found")) {
                  code = message;
                  if (message == null) {
                     code = "Event not found";
                  }

                  // Example: event_not_found with message missing gives RequestNotFound carrying
                  // missing.
                  error = (Error)(new RequestNotFound(requestId, code));
                  return error;
               }
               break;
            case 2085049119:
               if (code.equals("payload_too_large")) {
                  code = message;
                  if (message == null) {
                     code = "Payload too large";
                  }

                  error = (Error)(new RandomSeedError(requestId, code));
                  return error;
               }
               break;
            case 2085135956:
               if (code.equals("subscription_not_active")) {
                  code = message;
                  if (message == null) {
                     code = "Subscription is not active";
                  }

                  // Example: subscription_not_active with a null message yields BootTimeError
                  // carrying Subscription is not active.
                  error = (Error)(new BootTimeError(requestId, code));
                  return error;
               }
               break;
            case -2089602181:
               if (code.equals("public_api_key_not_found")) {
                  code = message;
                  if (message == null) {
                     code = "API key not found";
                  }

                  // Example: public_api_key_not_found with message k gives
                  // ElapsedTimeError(requestId, k).
                  error = (Error)(new ElapsedTimeError(requestId, code));
                  return error;
               }
               break;
            case -1337791486:
               if (code.equals("secret_api_key_not_found")) {
                  code = message;
                  if (message == null) {
                     code = "No fingerprint workspace found for specified secret API key";
                  }

                  // This last case has no break, but it ends the switch anyway, so a failed equals
                  // check reaches the fallback like the others.
                  error = (Error)(new RandomIntError(requestId, code));
                  return error;
               }
         }

      // Reached when no hash bucket matches or when a bucket's equals check fails. The message is
      // discarded and the text is fixed.
      return (Error)(new UnknownError(requestId, "Unknown error."));
   }
}
