// Stand-in for a holder of a future's completer.
package completion

class CompleterHolder(val completer: Any)
