// Stand-in for a reducer's scope: nothing is read from it.
package reducers

open class ReducerScope
