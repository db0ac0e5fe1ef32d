package app.channel.dispatch

import android.view.View

/** Holds the panel that DispatchingCallback kind 0 lifts above the keyboard and navigation bar. */
class PanelController(@JvmField val panelView: View)
