// Stand-in for the media data source input stream: nothing is read from it.
package datasource

open class SourceInputStream
