// Stand-in for the host's engine: it prints each command it is asked to evaluate.
package com.mathworks.mvm;

public class MVM {

    public void eval(final String command) {
        System.out.println("Engine evaluates " + command);
    }
}
