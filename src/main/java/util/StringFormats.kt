package util

object StringFormats {
    /** String.format over the first [count] of [args]; [message] names the call if it gives null. */
    @JvmStatic
    fun format(args: Array<Any?>, count: Int, format: String, message: String): String {
        return checkNotNull(String.format(format, *args.copyOf(count))) { message }
    }
}
