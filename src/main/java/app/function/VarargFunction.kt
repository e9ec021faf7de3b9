package app.function

import kotlin.jvm.internal.FunctionBase

/**
 * A [Function] that additionally supports calling with a variable number of arguments.
 */
@SinceKotlin(version = "1.3")
public interface VarargFunction<out R> : Function<R>, FunctionBase<R> {
    /**
     * This is the arity reported through FunctionBase, while invoke accepts any number of
     * arguments.
     */
    override val arity: Int

    /**
     * Calls this function with the given [args].
     */
    public operator fun invoke(vararg args: Any?): R
}
