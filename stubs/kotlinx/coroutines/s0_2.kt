// Stand-in for a coroutines future type: nothing is read from it.
package kotlinx.coroutines

interface s0_2
