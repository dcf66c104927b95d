package com.zendevia.example

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.zendevia.sdk.TorbeDex
import com.zendevia.sdk.TorbeDexConfig

/**
 * The example host app: initialises the SDK (against the backend its manifest names) and reports
 * what happens in its log.
 */
class ExampleActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val config = TorbeDexConfig.Builder(this)
            .clientId(CLIENT_ID)
            .build()
        TorbeDex.init(
            config,
            onSuccess = { Log.i(TAG, "init: success") },
            onError = { Log.i(TAG, "init: error $it") },
        )
    }

    companion object {
        const val TAG = "ExampleHost"
        const val CLIENT_ID = "example-client"
    }
}
