/*
 * Shows the splash layout for 2000 ms, then opens MainActivity if User reports a logged-in session
 * and LoginActivity otherwise. It finishes itself so the splash is not left on the back stack.
 */
package com.app.streamplus.v2.activities.auths

import android.content.Intent
import android.os.Bundle
import android.os.Handler

import androidx.appcompat.app.AppCompatActivity

import com.app.streamplus.R
import com.app.streamplus.v2.activities.mains.MainActivity
import com.app.streamplus.v2.database.smallDatas.User

class SplashScreen : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        // Handler() with no looper binds to the current thread's looper, here the main thread, so
        // the routing runs on the UI thread after the 2000 ms delay.
        Handler().postDelayed(
            {
                var intent:Intent ?=null
                if(User(this).isLoggedIn()){
                    intent = Intent(this,MainActivity::class.java)
                }else{
                    intent = Intent(this,LoginActivity::class.java)
                }
                startActivity(intent)
                finish()
           }, 2000)



    }
}
