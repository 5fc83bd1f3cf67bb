package com.telsaria.ampintellij.licensing.ui
