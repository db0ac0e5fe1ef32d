// Stand-in for the media loader's parser.
package loading

import android.net.Uri
import datasource.SourceInputStream
import java.io.IOException

interface ResultParser {
    @Throws(IOException::class)
    fun parse(mediaUri: Uri, input: SourceInputStream): Any?
}
