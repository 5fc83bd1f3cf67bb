// Stand-in for the platform's TreeStructureProvider: an extension that changes a project view tree's nodes (no member is called).
package com.intellij.ide.projectView

interface TreeStructureProvider
