/*
 * Turns a lambda into a ViewModelProvider.Factory; the extras overload goes through the interface
 * default to the one-argument create, which runs the initializer and casts its result unchecked to
 * T, ignoring modelClass.
 */
package com.pelmebex.api.common

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

inline fun <VM : ViewModel> viewModelFactory(crossinline initializer: () -> VM) =
    object: ViewModelProvider.Factory{
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            return (super.create(modelClass, extras))
        }

        override fun <T : ViewModel> create(modelClass: Class<T>): T = initializer() as T
    }
