// Stand-in for the media extractor type built by extension loaders.
package extractor

interface ContainerExtractor
