package com.view.testing

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavHostController
import java.lang.reflect.Modifier
import java.util.IdentityHashMap

/**
 * The app's navigation controllers (root and main graph) as the running activity holds them: the
 * controllers rememberNavController() keeps in the composition of the activity's Compose view.
 */
fun AppRun.navControllers(): List<NavHostController> {
    val found = LinkedHashSet<NavHostController>()
    scenario.onActivity { activity ->
        val roots = ArrayList<Any>()
        fun views(v: View) {
            v.getTag(androidx.compose.ui.R.id.wrapped_composition_tag)?.let { roots += it }
            if (v is ViewGroup) for (i in 0 until v.childCount) views(v.getChildAt(i))
        }
        views(activity.window.decorView)
        val seen = IdentityHashMap<Any, Boolean>()
        var level: List<Any> = roots
        while (level.isNotEmpty() && seen.size < 400_000) {
            val next = ArrayList<Any>()
            for (o in level) {
                if (seen.put(o, true) != null) continue
                if (o is NavHostController) { found += o; continue }
                if (o is Array<*>) { o.filterNotNull().forEach { next += it }; continue }
                val name = o.javaClass.name
                if (!name.startsWith("androidx.compose.runtime") && !name.startsWith("androidx.collection") &&
                    !name.startsWith("androidx.compose.ui.platform.WrappedComposition")) continue
                var c: Class<*>? = o.javaClass
                while (c != null && c != Any::class.java) {
                    for (f in c.declaredFields) {
                        if (Modifier.isStatic(f.modifiers) || f.type.isPrimitive) continue
                        try { f.isAccessible = true; f.get(o)?.let { next += it } } catch (_: Exception) { }
                    }
                    c = c.superclass
                }
            }
            level = next
        }
    }
    return found.toList()
}



/** The controller of the graph that has [route]. */
fun AppRun.navControllerWith(route: String): NavHostController =
    navControllers().first { c -> runCatching { c.graph.findNode(route) != null }.getOrDefault(false) }

/** Navigates the main graph to [route] as a menu item would. */
fun AppRun.navigate(route: String) { scenario.onActivity { navControllerWith(route).navigate(route) } }

/** The view model the current destination of the graph that has [route] created (by its class, as viewModel() keys it). */
fun <T : ViewModel> AppRun.viewModelOf(route: String, type: Class<T>): T {
    var vm: T? = null
    scenario.onActivity { vm = ViewModelProvider(navControllerWith(route).currentBackStackEntry!!)[type] }
    return vm!!
}
