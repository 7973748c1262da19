/*
 * Stand-in for the engine's bundled libraries (freetype, ogg, openal, theora, tremor). The build
 * compiles this empty file once under each name, so that DemonHunterActivity's static block finds
 * every library it loads. None of them is rebuilt here.
 */
