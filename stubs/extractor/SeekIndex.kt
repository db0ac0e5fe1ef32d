// Stand-in for the extractor seek map.
package extractor

interface SeekIndex
