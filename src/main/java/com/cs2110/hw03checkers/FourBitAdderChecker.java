/*
 * Provides the adder checker at width 4, where every a, b and carry-in combination gives 512
 * tests.
 */
package com.cs2110.hw03checkers;

class FourBitAdderChecker extends AdderChecker {

    FourBitAdderChecker() {
        super(4);
    }

}
