/*
 * Gathers user consent through the User Messaging Platform and reports each outcome to a caller's
 * callback as a ConsentResult. One set of request parameters is built at construction and reused
 * by both public methods. A request first refreshes consent information, then loads the form and
 * shows it only when consent is required; otherwise it answers from canRequestAds. Revoking shows
 * the privacy options form first, then runs the same refresh-and-load path.
 */
package com.soltarex.utils

import android.app.Activity
import android.util.Log
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform

class ConsentFormManager(private val context: Activity, private val enableTest : Boolean = false) {


    private val TAG: String = "consentResult"


    private val consentInformation: ConsentInformation = UserMessagingPlatform.getConsentInformation(context)


    /**
     * Built once in init, so the test choice made at construction applies to every later refresh.
     */
    private val params : ConsentRequestParameters
    init
    {

        // With enableTest the device is treated as in the EEA and testing is forced, so the form
        // appears even outside that region; otherwise no debug settings are attached.
        val debugSettings: ConsentDebugSettings? = when(enableTest)
        {
            true -> ConsentDebugSettings.Builder(context)
                .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                .addTestDeviceHashedId("d323dc1e-8a82-4347-9663-10ca1ad1abe1")
                .setForceTesting(true)
                .build()
            else -> null
        }

        // Users are never tagged as under the age of consent.
        params = ConsentRequestParameters.Builder()
            .setTagForUnderAgeOfConsent(false)
            .apply {
                debugSettings?.let {
                    setConsentDebugSettings(it)
                }
            }.build()


    }






    /**
     * A NOT_REQUIRED or UNKNOWN status, e.g. before any refresh has finished, gives false.
     */
    val isPrivacyOptionsRequired : Boolean get() = (consentInformation.privacyOptionsRequirementStatus == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED)

    fun requestConsentForm(listener: (ConsentResult) -> Unit) {


        // Loading waits for a successful refresh, because loadForm reads consentStatus and
        // isConsentFormAvailable from the refreshed information.
        consentInformation.requestConsentInfoUpdate(context,params,{
            loadForm(consentInformation, context){ result ->

                listener.invoke(result)

            }
        },{ requestConsentError ->

            Log.d(TAG, "Consent Form: "+requestConsentError.message)

            // The error is logged at debug level and also passed on, so the caller sees the same
            // message.
            listener.invoke(ConsentResult.Failure(requestConsentError.message))

        })


    }


    private fun loadForm(
        consentInformation: ConsentInformation,
        activity: Activity,
        listener: (ConsentResult) -> Unit
    )
    {

        // Unless the form must be shown, the listener is answered at once from canRequestAds, so a
        // user outside the consent region (status not required or unknown) goes on too.
        UserMessagingPlatform.loadConsentForm(activity, {consentForm ->

            if (consentInformation.isConsentFormAvailable && consentInformation.consentStatus == ConsentInformation.ConsentStatus.REQUIRED)
            {
                // Dismissing the form without an error yields Success(true) whatever the user
                // chose; only a form error gives Failure.
                consentForm.show(activity) { formError ->

                    formError?.let {
                        listener.invoke(ConsentResult.Failure(it.message.toString()))
                    } ?: run {
                        listener.invoke(ConsentResult.Success(true))
                    }

                }
            }
            else
            {

                // isGranted mirrors canRequestAds.
                if(consentInformation.canRequestAds())
                {
                    listener.invoke(ConsentResult.Success(true))
                }
                else
                {
                    listener.invoke(ConsentResult.Success(false))
                }


            }


        },{ requestConsentError ->
            Log.d(TAG, "loadConsentInfo: "+requestConsentError.message)

            listener.invoke(ConsentResult.Failure(requestConsentError.message))
        })


    }





    fun revokeConsentForm(listener: (ConsentResult) -> Unit) {


        UserMessagingPlatform.showPrivacyOptionsForm(context){ formError ->
            // Only refresh the consent info when the privacy options form closed without error
            formError?.let {

            }?: run{

                // This is the same refresh-and-load path as requestConsentForm, so the result
                // reflects the state just set in the options form.
                consentInformation.requestConsentInfoUpdate(context,params,{
                    loadForm(consentInformation, context){ result ->

                        listener.invoke(result)

                    }
                },{ requestConsentError ->

                    Log.d(TAG, "Consent Form: "+requestConsentError.message)

                    listener.invoke(ConsentResult.Failure(requestConsentError.message))

                })


            }

        }


    }




    /**
     * Success carries whether ads may be requested; Failure carries the platform's error text.
     */
    sealed class ConsentResult{

        data class Success(val isGranted : Boolean): ConsentResult()
        data class Failure(val errorMessage : String) : ConsentResult()
    }



}
