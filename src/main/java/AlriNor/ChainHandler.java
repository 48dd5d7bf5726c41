package AlriNor;

interface ChainHandler {
}
