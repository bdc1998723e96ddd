/*
 * Declares an empty package-private class with no members.
 */
package me.nortavel.ormsync.controller;

class Placeholder {
}
