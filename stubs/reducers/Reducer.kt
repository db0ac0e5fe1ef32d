// Stand-in for a state reducer.
package reducers

interface Reducer {
    fun reduce(context: ReducerScope, obj: Any?): Any?
}
