// Stand-in for a video component: nothing is read from it.
package video

interface VideoComponent
