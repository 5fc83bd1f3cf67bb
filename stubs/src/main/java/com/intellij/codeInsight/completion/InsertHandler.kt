// Stand-in for the platform's InsertHandler: what completion does after inserting an item (the editor's part, not run here).
package com.intellij.codeInsight.completion

import com.intellij.codeInsight.lookup.LookupElement

interface InsertHandler<T : LookupElement>
