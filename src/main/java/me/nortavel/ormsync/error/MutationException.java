/*
 * Checked exception whose message is the given text followed by " on " and the mutation's string
 * form.
 */
package me.nortavel.ormsync.error;

import me.nortavel.ormsync.model.Mutation;

/**
 * Exception raised for a mutation
 */
public class MutationException extends Exception {

    public MutationException(String message, Mutation mutation) {
        super(message + " on " + mutation.toString());
    }
}
