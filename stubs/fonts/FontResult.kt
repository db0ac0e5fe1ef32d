// Stand-in for a platform font request result.
package fonts

import android.graphics.Typeface

class FontResult(val status: Int, val typeface: Typeface?)
