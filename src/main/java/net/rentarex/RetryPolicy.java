/*
 * Network uses timeoutMs for both connect and read, and tries maxRetries + 1 times.
 */
package net.rentarex;

public class RetryPolicy {

    public int timeoutMs = 2500;
    public int maxRetries = 1;
}
