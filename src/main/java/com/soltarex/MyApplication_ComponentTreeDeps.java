package com.soltarex;

/**
 * Has no fields, methods or constructors, so only its name carries meaning.
 */
public final class MyApplication_ComponentTreeDeps {}
