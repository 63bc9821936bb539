// Replacement for androidx.compose.ui:ui-viewbinding's AndroidViewBinding (not served here), built on AndroidView.
package androidx.compose.ui.viewinterop

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewbinding.R
import androidx.viewbinding.ViewBinding

/**
 * Inflates the binding once (parent: a FrameLayout for layout params, not attached), tags its root
 * with the binding under R.id.binding_reference, and runs [update] on the binding at each update
 * and [onRelease] when the view leaves composition.
 */
@Composable
fun <T : ViewBinding> AndroidViewBinding(
    factory: (inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean) -> T,
    modifier: Modifier = Modifier,
    onRelease: T.() -> Unit = {},
    update: T.() -> Unit = {}
) {
    AndroidView(
        factory = { context ->
            val binding = factory(LayoutInflater.from(context), FrameLayout(context), false)
            binding.root.setTag(R.id.binding_reference, binding)
            binding.root
        },
        modifier = modifier,
        onRelease = { view ->
            @Suppress("UNCHECKED_CAST")
            (view.getTag(R.id.binding_reference) as T).onRelease()
        },
        update = { view ->
            @Suppress("UNCHECKED_CAST")
            (view.getTag(R.id.binding_reference) as T).update()
        }
    )
}
