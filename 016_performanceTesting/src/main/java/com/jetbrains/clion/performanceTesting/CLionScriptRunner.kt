package com.jetbrains.clion.performanceTesting

/** Support for the script commands: what they report while a script plays. */
object CLionScriptRunner {
    /** Writes a command's progress to the console of the IDE under test. */
    fun debugToConsole(message: String) {
        println(message)
    }
}
