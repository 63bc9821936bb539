/*
 * Application class whose annotation makes Hilt set up the app-wide dependency-injection
 * container.
 */
package com.soltarex

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp(Application::class)
class MyApplication : Hilt_MyApplication()
