/*
 * Checked exception carrying a message about a malformed proxy reply.
 */
package com.x.kvm.cl.proxy;

/**
 * 代理应答的格式不正确
 */
public class CommandException extends Exception {

    public CommandException(String message) {
        super(message);
    }
}
