/*
 * Checks that the email and password fields are filled, then sends them as a Gson JsonObject
 * through ApiCalls().login while a loader is shown. On success the response is parsed with
 * org.json, and its "status" field decides the outcome: true stores the raw response through User
 * and replaces this screen with MainActivity. False shows the server's "message" in the info
 * dialog, and a failure callback shows its text the same way.
 */
package com.app.streamplus.v2.activities.auths

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity

import com.app.streamplus.R
import com.app.streamplus.v2.activities.mains.MainActivity
import com.app.streamplus.v2.database.smallDatas.User
import com.app.streamplus.v2.dialogs.CustomDialog
import com.app.streamplus.v2.dialogs.StreamPlusLoader
import com.app.streamplus.v2.network.ApiCalls
import com.app.streamplus.v2.network.ResponseInterface
import com.google.gson.JsonObject

import org.json.JSONObject

class LoginActivity : AppCompatActivity() {
    var infoDialog:CustomDialog?=null
    var loader:StreamPlusLoader?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        loader = StreamPlusLoader(this)
        infoDialog = CustomDialog(this)

        findViewById<Button>(R.id.btnLogin).setOnClickListener{
            login()
        }

    }

    /**
     * Returns true when either field is empty. Whitespace counts as content, so a password of "  "
     * passes this check.
     */
    private fun inValidFields():Boolean{
        return findViewById<EditText>(R.id.email).text.toString().length==0 || findViewById<EditText>(R.id.password).text.toString().length==0
    }

    private fun login(){
        if(inValidFields()){
            infoDialog?.setProperties("Field Info","One or more field is empty.")
            return
        }

        // Shown only after validation passes; both callbacks cancel it before doing anything else.
        loader!!.show()

        val dataObj = JsonObject()
        dataObj.addProperty("email",findViewById<EditText>(R.id.email).text.toString())
        dataObj.addProperty("password",findViewById<EditText>(R.id.password).text.toString())

        ApiCalls().login(dataObj,object:ResponseInterface{
            // This callback only means a response body arrived; whether the login worked is
            // decided by the "status" field.
            override fun success(res: String) {
                loader!!.cancel()

                val jsonObject = JSONObject(res)
                val status = jsonObject.getBoolean("status")

                if(status){
                    val user = User(this@LoginActivity)
                    // Stores the whole response text, not just selected user fields.
                    user.storeUser(res)

                    val intent = Intent(this@LoginActivity,MainActivity::class.java)
                    startActivity(intent)
                    // finish() removes the login screen, so pressing back in MainActivity does not
                    // return here.
                    finish()
                }else{
                    val mess = jsonObject.getString("message")
                    infoDialog?.setProperties("Login Info",mess)
                }

            }

            override fun failure(res: String) {
                loader!!.cancel()
                infoDialog?.setProperties("Login Info",res)
            }

        })
    }
}
