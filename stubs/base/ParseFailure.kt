// Stand-in for the media parser exception.
package base

class ParseFailure(message: String?) : Exception(message)
