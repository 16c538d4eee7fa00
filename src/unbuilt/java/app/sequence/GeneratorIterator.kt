package app.sequence

import java.util.NoSuchElementException

/*
 * Iterator over a [GeneratorSequence] that computes each value from the previous one on demand.
 */
@Suppress("UNCHECKED_CAST")
class GeneratorIterator<T:Any>(private val source: GeneratorSequence<T>) : Iterator<T> {
    var value: T? = null
    // -2: not started, -1: next value pending, 0: exhausted, 1: value ready
    private var state = -2

    private fun computeNext() {
        // Only the first call uses the initial value. Later calls derive from the last returned
        // value, which is never null while state is -1.
        val newValue = if (state == -2) source.getInitialValue() else source.getNextValue(value!!)
        value = newValue
        // A null value ends the sequence. State stays 0, so later calls keep reporting the end.
        state = if (newValue == null) 0 else 1
    }

    override fun next(): T {
        if (state < 0) {
            computeNext()
        }

        if (state == 0) {
            throw NoSuchElementException()
        }
        val result = value as T
        // This keeps hasNext() repeatable.
        state = -1 // Do not compute yet
        return result
    }

    override fun hasNext(): Boolean {
        if (state < 0) {
            computeNext()
        }
        return state == 1
    }
}
