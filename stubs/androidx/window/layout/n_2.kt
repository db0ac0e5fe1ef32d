// Stand-in for a window layout info source.
package androidx.window.layout

interface n_2
