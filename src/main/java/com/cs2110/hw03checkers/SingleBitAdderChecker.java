/*
 * Provides the adder checker at width 1, covering all 8 combinations of a, b and carry in.
 */
package com.cs2110.hw03checkers;

class SingleBitAdderChecker extends AdderChecker {

    SingleBitAdderChecker() {
        super(1);
    }

}
