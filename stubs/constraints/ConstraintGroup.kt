// Stand-in for a ConstraintSet: constraints by view id, each created from its tag's attributes.
package constraints

import android.content.Context
import android.util.AttributeSet

class ConstraintGroup {
    val constraints = HashMap<Int, ConstraintEntry>()

    companion object {
        fun createConstraint(context: Context, attrs: AttributeSet): ConstraintEntry {
            val entry = ConstraintEntry(attrs.getIdAttributeResourceValue(-1))
            entry.layout.load(context, attrs)
            return entry
        }
    }
}
