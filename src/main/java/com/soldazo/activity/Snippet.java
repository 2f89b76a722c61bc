/*
 * Empty program entry point whose main does nothing.
 */
package com.soldazo.activity;

public class Snippet {

    public static void main(String[] args){
    }

}
