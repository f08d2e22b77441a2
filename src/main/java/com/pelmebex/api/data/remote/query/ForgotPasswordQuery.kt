/*
 * Builds the request parameters for a forgotten-password request as a map that fills itself on
 * construction, choosing mobile or email as the contact key and adding optional fields only when
 * they are set.
 */
package com.pelmebex.api.data.remote.query

data class ForgotPasswordQuery(
    val isMobileSelected : Boolean = false,
    val mobile : String = "",
    val email : String = "",
    val sendBy : String = "",
    val hostType : String = "",
    val needOTP : String = "yes",
    val skipSendingEmail : String = "yes",
) : HashMap<String, Any>(){
    init {
        build()
    }

    private fun build(){
        // Exactly one contact key is written, so with isMobileSelected false an empty email still
        // goes out as "email" = "".
        if(isMobileSelected){
            put("mobile",mobile)
        }
        else{
            put("email",email)
        }

        if(sendBy.isNotEmpty()){
            put("send_by",sendBy)
        }

        if(hostType.isNotEmpty()){
            put("host_type",hostType)
        }

        // The OTP flags depend on email, not on the selection, so isMobileSelected true with a
        // non-empty email sends "mobile" together with "need_otp" and "skip_sending_email".
        if(email.isNotEmpty()){
            put("skip_sending_email",skipSendingEmail)
            put("need_otp",needOTP)
        }

    }
}
