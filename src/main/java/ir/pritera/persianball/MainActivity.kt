/*
 * Shows the main layout and wires its three buttons. Messages and profile move the navHost's
 * navigation graph to their screens. Orders opens OrderRecordActivity, which runs its own
 * navigation graph in a separate activity, so it never touches navHost's back stack.
 */
package ir.pritera.persianball

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.navigation.findNavController
import dagger.hilt.android.AndroidEntryPoint
import ir.pritera.persianball.presenter.feature.shopping.OrderRecordActivity

@AndroidEntryPoint(FragmentActivity::class)
class MainActivity : Hilt_MainActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        findViewById<View>(R.id.messagesButton).setOnClickListener {
            findNavController(R.id.navHost).navigate(R.id.pushMessageRecyclerFragment)
        }
        findViewById<View>(R.id.profileButton).setOnClickListener {
            findNavController(R.id.navHost).navigate(R.id.profileFragment)
        }
        findViewById<View>(R.id.orderButton).setOnClickListener {
            startActivity(Intent(this, OrderRecordActivity::class.java))
        }
    }
}
