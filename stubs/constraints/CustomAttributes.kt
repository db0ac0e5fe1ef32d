// Stand-in for ConstraintSet's custom attribute reader: stores the value under attributeName.
package constraints

import android.content.Context
import org.xmlpull.v1.XmlPullParser

object CustomAttributes {
    fun parse(context: Context, parser: XmlPullParser, custom: MutableMap<String, String>) {
        var name: String? = null
        var value: String? = null
        for (i in 0 until parser.attributeCount) {
            // The last other attribute wins, as raw text; ConstraintSet stores typed values.
            if (parser.getAttributeName(i) == "attributeName") name = parser.getAttributeValue(i) else value = parser.getAttributeValue(i)
        }
        if (name != null && value != null) custom[name] = value
    }
}
