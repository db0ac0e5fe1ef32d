// Stand-in for a ConstraintSet constraint: each part keeps the attributes it was loaded with.
package constraints

import android.content.Context
import android.util.AttributeSet

class ConstraintEntry(val id: Int) {
    class Part {
        val attributes = HashMap<String, String>()
        var isGuideline = false
        var helperType = 0
        fun load(context: Context, attrs: AttributeSet) {
            for (i in 0 until attrs.attributeCount) attributes[attrs.getAttributeName(i)] = attrs.getAttributeValue(i)
        }
    }

    val layout = Part()
    val motion = Part()
    val propertySet = Part()
    val transform = Part()
    val customAttributes = HashMap<String, String>()
}
