package com.zoho.creator.ui.camera.activity

import android.os.Bundle
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.camera.databinding.ActivityCameraxBinding
import com.zoho.creator.ui.camera.fragment.CameraXFragment

/**
 * Hosts the image field's camera screen. Started with the extra "CameraFieldProperty"; answers
 * with the captured file's path and the field id (see CameraXFragment).
 */
class CameraXActivity : ZCBaseActivity() {
    private lateinit var binding: ActivityCameraxBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCameraxBinding.inflate(layoutInflater)
        setContentView(binding.root)
        if (supportFragmentManager.findFragmentById(binding.fragmentPlace.id) == null) {
            supportFragmentManager.beginTransaction().replace(binding.fragmentPlace.id, CameraXFragment()).commit()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(binding.fragmentPlace.id)
        if (fragment is CameraXFragment) {
            fragment.onBackPressed()
        } else {
            super.onBackPressed()
        }
    }
}
